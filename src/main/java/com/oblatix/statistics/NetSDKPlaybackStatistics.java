/*
 * Only fixes systemName, so its JSON carries just the shared stream fields.
 */
package com.oblatix.statistics;

/**
 * Statistics of one NetSDK (LAN) playback stream request.
 */
public class NetSDKPlaybackStatistics extends BaseStreamStatistics {

    public NetSDKPlaybackStatistics() {
        super("app_video_playback_netsdk");
    }
}
