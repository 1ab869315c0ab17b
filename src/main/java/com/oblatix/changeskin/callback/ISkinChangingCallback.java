/*
 * SkinManager calls onChangingStart on the caller's thread, then exactly one of the other two.
 */
package com.oblatix.changeskin.callback;

/**
 * Told on the main thread how a skin change goes.
 */
public interface ISkinChangingCallback {

    void onChangingStart();

    void onChangingError(Exception e);

    void onChangingComplete();
}
