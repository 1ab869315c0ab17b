/*
 * Notified on playback success, with the player and a first-playback flag, and when time-album
 * play starts.
 */
package com.oblatix.realplay;

public interface HistoryManagerCallback {

    void onPlayBackSuccess(HistoryFragmentPlayer historyFragmentPlayer, boolean isFirstPlayback);

    void onPlayTimeAlbumStart();
}
