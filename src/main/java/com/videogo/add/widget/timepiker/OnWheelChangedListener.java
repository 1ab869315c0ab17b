package com.videogo.add.widget.timepiker;

/**
 * Receives the wheel's new item index.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 */
	void onChanged(int newValue);
}
