package com.oblatix.widget.timepiker;

/**
 * DateWeekPicker uses newValue directly as the calendar field value.
 */
public interface OnWheelChangedListener {

    /**
     * Callback method to be invoked when the current item of the wheel changes
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);

}
