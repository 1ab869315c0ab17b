/*
 * Supplies a wheel's label for each index, its item count and a maximum length.
 */
package com.oblatix.widget.timepiker;

public interface WheelAdapter {
    String getItem(int index);
    int getItemsCount();
    int getMaximumLength();
}
