/*
 * Only fixes systemName, so its JSON carries just the shared stream fields.
 */
package com.oblatix.statistics;

/**
 * Statistics of one direct connection playback stream request.
 */
public class DirectPlaybackStatistics extends BaseStreamStatistics {

    public DirectPlaybackStatistics() {
        super("app_video_playback_direct");
    }
}
