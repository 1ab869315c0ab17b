package com.oblatix.widget.loopview;

/**
 * Listener for item selection
 */
public interface OnItemSelectedListener {
    /**
     * @param loopView loopview
     * @param index the item index
     */
    void onItemSelected(LoopView loopView, int index);
}
