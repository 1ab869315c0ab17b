/*
 * Delayed check posted by MediaPlayback in mode 2 when no OSD time was available yet: it rereads
 * the OSD time and finishes playback if the time lies outside the segment, otherwise it clears
 * completed.
 */
package com.videogo.remoteplayback;

import com.oblatix.player.EZMediaPlayer;
import com.videogo.util.LogUtil;

class OsdCheckTask implements Runnable {
    final MediaPlayback playback;

    OsdCheckTask(MediaPlayback mediaPlayback) {
        this.playback = mediaPlayback;
    }

    @Override
    public void run() {
        if ((playback.player != null) && (!playback.stopped)) {
            EZMediaPlayer.EZOSDTime osdTime = playback.player.getOSDTime();
            LogUtil.debugLog("MediaPlayback", this + ":" + playback.getDeviceSerial() + "/" + playback.getChannelNo() + " isOSDTimeFinish:" + osdTime);
            if (playback.isOsdTimeFinish(osdTime)) {
                playback.finishPlay(0);
                return;
            }
            playback.completed = false;
        }
    }
}
