/*
 * Exposes an array to a wheel, with the item text taken from each element's toString and null
 * returned for an index outside the array.
 */
package com.videogo.add.widget.timepiker;

public class ArrayWheelAdapter<T> implements WheelAdapter {
	protected T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length)
			return items[index].toString();
		return null;
	}

	@Override
	public final int getItemCount() {
		return items.length;
	}

	/**
	 * No maximum length is computed from the items; the result is always 0.
	 */
	@Override
	public int getMaxLength() {
		return 0;
	}
}
