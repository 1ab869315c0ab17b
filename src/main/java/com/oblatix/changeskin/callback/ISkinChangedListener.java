/*
 * SkinManager records such views and calls this after applying their attributes.
 */
package com.oblatix.changeskin.callback;

/**
 * Implemented by views that re-read their own skinned attributes when the skin changes.
 */
public interface ISkinChangedListener {

    void onSkinChanged();
}
