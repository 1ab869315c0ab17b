/*
 * Only fixes systemName; its JSON has just the shared stream fields.
 */
package com.oblatix.statistics;

/**
 * Statistics of one P2P preview stream request.
 */
public class P2PPreviewStatistics extends BaseStreamStatistics {

    public P2PPreviewStatistics() {
        super("app_video_preview_p2p");
    }
}
