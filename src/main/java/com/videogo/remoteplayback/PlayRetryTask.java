/*
 * Queued on a no-surface player error: it waits up to about 10 s for a surface, restarts if one is
 * valid and unclaimed, and otherwise reports the saved code.
 */
package com.videogo.remoteplayback;

class PlayRetryTask implements Runnable {
    final MediaPlayback playback;
    final int errorCode;

    PlayRetryTask(MediaPlayback mediaPlayback, int errorCode) {
        this.playback = mediaPlayback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        playback.waitForSurface();
        if (playback.stopped) {
            return;
        }
        if ((playback.isSurfaceValid()) && (!playback.appManager.isSurfacePlaying(playback.surfaceObject))) {
            playback.restartPlayer();
            return;
        }
        playback.onPlayFailed(errorCode);
    }
}
