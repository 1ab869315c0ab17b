/*
 * Only fixes systemName; its JSON has just the shared stream fields.
 */
package com.oblatix.statistics;

/**
 * Statistics of one P2P playback stream request.
 */
public class P2PPlaybackStatistics extends BaseStreamStatistics {

    public P2PPlaybackStatistics() {
        super("app_video_playback_p2p");
    }
}
