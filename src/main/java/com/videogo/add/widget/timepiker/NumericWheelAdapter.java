/*
 * Maps wheel indexes to a range of integers starting at 0, formatted with an optional format
 * string.
 */
package com.videogo.add.widget.timepiker;

public class NumericWheelAdapter implements WheelAdapter {
	private int minValue = 0;
	private int maxValue = 9;
	private String format;

	public NumericWheelAdapter() {
	}

	public NumericWheelAdapter(int maxValue, String format) {
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public final String getItem(int index) {
		if (index >= 0 && index < getItemCount()) {
			// With the format "%02d", index 5 gives "05". With no format, it gives "5".
			int value = minValue + index;
			return format != null
					? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public final int getItemCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public final int getMaxLength() {
		// The length is the digit count of the larger magnitude, plus one for a minus sign when
		// the minimum is negative. For example, -100 to 5 gives "100".length() + 1 = 4.
		int maxLen = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(
				minValue))).length();
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
