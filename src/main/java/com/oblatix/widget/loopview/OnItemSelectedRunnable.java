/*
 * Runnable that reports the LoopView's currently selected index to its onItemSelectedListener,
 * which must be set before run is called.
 */
package com.oblatix.widget.loopview;

/**
 * Notifies the loop view's item selected listener
 *
 */
final class OnItemSelectedRunnable implements Runnable {

    final LoopView loopView;

    OnItemSelectedRunnable(LoopView loopview) {
        loopView = loopview;
    }

    @Override
    public final void run() {
        loopView.onItemSelectedListener.onItemSelected(loopView, loopView.getSelectedItem());
    }
}
