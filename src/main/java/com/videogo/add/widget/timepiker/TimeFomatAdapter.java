/*
 * Shows TimePaternData items on a wheel by their pattern string instead of toString.
 */
package com.videogo.add.widget.timepiker;

import com.oblatix.widget.timepiker.ArrayWheelAdapter;

public class TimeFomatAdapter extends ArrayWheelAdapter<TimePaternData> {
	
	public TimeFomatAdapter(TimePaternData[] items) {
		super(items);
	}

	@Override
	public final String getItem(int index) {
		if (index >= 0 && index < items.length)
			return items[index].getPatternStr();
		return null;
	}
	
	@Override
	public final int getMaximumLength() {
		int patternLength = 0;
		for (TimePaternData patern : items) {
			if (patternLength < patern.getPatternStr().length()) {
				patternLength = patern.getPatternStr().length();
			}
		}
		return patternLength + 2;
	}
}
