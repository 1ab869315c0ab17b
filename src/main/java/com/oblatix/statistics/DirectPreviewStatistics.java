/*
 * Only fixes systemName, so its JSON carries just the shared stream fields.
 */
package com.oblatix.statistics;

/**
 * Statistics of one direct connection preview stream request.
 */
public class DirectPreviewStatistics extends BaseStreamStatistics {

    public DirectPreviewStatistics() {
        super("app_video_preview_direct");
    }
}
