/*
 * Interface with two callbacks, each given the WheelView, for scroll start and finish.
 */
package com.oblatix.widget.timepiker;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);

}
