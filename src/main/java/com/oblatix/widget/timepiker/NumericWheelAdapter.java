/*
 * Computes items on demand from the range rather than storing them: index i maps to minValue + i.
 */
package com.oblatix.widget.timepiker;

/**
 * Wheel items for the whole numbers from minValue to maxValue inclusive (0 to 9 by default),
 * optionally formatted, e.g. "%02d".
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter() {
        this(0, 9);
    }

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        // An out-of-range index gives null, and so does every index when maxValue is below
        // minValue. Example: 0..23 with "%02d" has 24 items, and index 5 gives "05".
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // the widest value's digits, plus one for a minus sign when negative values occur
        int maxLen = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
        // Example: -5..10 takes the longer of 10 and 5, which is "10" with 2 digits, then 3 with
        // the sign.
        if (minValue < 0) {
            maxLen++;
        }
        return maxLen;
    }
}
