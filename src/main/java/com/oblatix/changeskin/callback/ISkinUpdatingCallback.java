/*
 * SkinManager calls onUpdatingComplete before handing this same callback to changeSkin, so the
 * changing events follow it.
 */
package com.oblatix.changeskin.callback;

/**
 * Told on the main thread how a skin download (updating) and the change that follows it go.
 */
public interface ISkinUpdatingCallback extends ISkinChangingCallback {

    void onUpdatingStart();

    void onUpdatingError(Exception e);

    void onUpdatingComplete();
}
