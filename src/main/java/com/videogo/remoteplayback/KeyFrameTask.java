/*
 * Runs on a pool thread once startPlay has started the player, and asks the net SDK for a key
 * frame on the session's user id and channel; it does nothing without net-SDK parameters or after
 * stop.
 */
package com.videogo.remoteplayback;

class KeyFrameTask implements Runnable {
    final MediaPlayback playback;

    KeyFrameTask(MediaPlayback mediaPlayback) {
        this.playback = mediaPlayback;
    }

    @Override
    public void run() {
        if (playback.netSdkPlayParam != null) {
            if (playback.stopped) {
                return;
            }
            // Type 1 calls NET_DVR_MakeKeyFrame and type 2 the Sub variant; startPlay picks 1 when
            // the camera's stream type is 2, and any other value sends nothing.
            if (playback.netSdkPlayParam.iStreamType == 1) {
                playback.appManager.getNetSDKInstance().NET_DVR_MakeKeyFrame(playback.netSdkPlayParam.iNetSDKUserId, playback.netSdkPlayParam.iChannelNumber);
            } else if (playback.netSdkPlayParam.iStreamType == 2) {
                playback.appManager.getNetSDKInstance().NET_DVR_MakeKeyFrameSub(playback.netSdkPlayParam.iNetSDKUserId, playback.netSdkPlayParam.iChannelNumber);
            }
        }
    }
}
