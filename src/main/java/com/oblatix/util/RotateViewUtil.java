/*
 * applyRotation chains two ViewPropertyAnimator steps of HALF_DURATION_MS each. The buttons are
 * swapped in the first step's end action, between the two turns, so the whole flip takes 300 ms.
 */
package com.oblatix.util;

import android.view.View;

/**
 * Flips a container between two of its buttons: the container turns about its vertical axis from
 * start to end degrees, the shown button is swapped while it stands edge-on, and it turns back to
 * start with the other button showing.
 */
public class RotateViewUtil {

    /** Time of each half of the flip (ms). */
    static final long HALF_DURATION_MS = 150;

    /**
     * @param container the view that turns
     * @param hide      the button visible before the flip, hidden after it
     * @param show      the button visible after the flip
     * @param start     the resting angle (degrees)
     * @param end       the edge-on angle at which the buttons are swapped
     */
    public void applyRotation(final View container, final View hide, final View show, final float start, final float end) {
        // Without a container the buttons are swapped at once, with no animation.
        if (container == null) {
            swap(show, hide);
            return;
        }
        // Cancelling first stops any flip still running, so two animations do not both drive
        // rotationY.
        container.animate().cancel();
        container.setRotationY(start);
        container.animate()
                .rotationY(end)
                .setDuration(HALF_DURATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        swap(show, hide);
                        // Mirroring end about start keeps the turn going the same way. For
                        // example, start 0 and end 90 put the view at -90, and it turns on to 0
                        // with the other button showing.
                        container.setRotationY(2 * start - end);
                        container.animate()
                                .rotationY(start)
                                .setDuration(HALF_DURATION_MS)
                                .withEndAction(null)
                                .start();
                    }
                })
                .start();
    }

    /**
     * hide is hidden before show is shown, and either view may be null.
     */
    private static void swap(View show, View hide) {
        if (hide != null) {
            hide.setVisibility(View.GONE);
        }
        if (show != null) {
            show.setVisibility(View.VISIBLE);
        }
    }
}
