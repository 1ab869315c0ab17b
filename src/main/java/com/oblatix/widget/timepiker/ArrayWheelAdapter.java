/*
 * Wheel adapter over a fixed array: each item's label is its element's toString, and the item
 * count is the array length.
 */
package com.oblatix.widget.timepiker;

public class ArrayWheelAdapter<T> implements WheelAdapter {

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    protected T items[];

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        // An out-of-range index gives null instead of throwing.
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        return 0;
    }
}
