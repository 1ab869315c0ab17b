/*
 * Exposes a history player's RemotePlayBackManager and starts fec play with a type and frame
 * speed.
 */
package com.oblatix.realplay;

import com.videogo.remoteplayback.RemotePlayBackManager;

public interface HistoryFragmentPlayer {

    RemotePlayBackManager getRemotePlayBackManager();

    void startFecPlay(int fecType, int frameSpeed);
}
