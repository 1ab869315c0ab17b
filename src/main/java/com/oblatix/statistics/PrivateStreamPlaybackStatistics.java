/*
 * Only fixes systemName, so Gson writes just the shared stream fields for it.
 */
package com.oblatix.statistics;

/**
 * Statistics of one relayed (private stream) playback stream request.
 */
public class PrivateStreamPlaybackStatistics extends BaseStreamStatistics {

    public PrivateStreamPlaybackStatistics() {
        super("app_video_playback_private_stream");
    }
}
