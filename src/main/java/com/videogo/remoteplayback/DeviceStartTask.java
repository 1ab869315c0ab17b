/*
 * Pool task that asks the play device to recheck its login status, unless playback has already
 * stopped.
 */
package com.videogo.remoteplayback;

class DeviceStartTask implements Runnable {
    final MediaPlayback playback;

    DeviceStartTask(MediaPlayback mediaPlayback) {
        this.playback = mediaPlayback;
    }

    @Override
    public void run() {
        if ((playback.getPlayDevice() != null) && (!playback.stopped))
            playback.getPlayDevice().checkLoginStatus();
    }
}
