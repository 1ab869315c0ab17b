package com.videogo.add.widget.timepiker;

public interface WheelAdapter {
	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemCount();


	/**
	 * Gets item text
	 * 
	 * @param index
	 *            the item index
	 * @return the item string
	 */
	public String getItem(int index);

	/**
	 * Gets maximum item length.
	 * 
	 * @return the maximum item length
	 */
	public int getMaxLength();
}
