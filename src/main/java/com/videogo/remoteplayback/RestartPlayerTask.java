/*
 * Pool task that restarts playback after handlePlayFail clears the device's preferred stream type.
 */
package com.videogo.remoteplayback;

class RestartPlayerTask implements Runnable {
    final MediaPlayback playback;

    RestartPlayerTask(MediaPlayback mediaPlayback) {
        this.playback = mediaPlayback;
    }

    @Override
    public void run() {
        playback.restartPlayer();
    }
}
