/*
 * Only fixes systemName, so its JSON carries just the shared stream fields.
 */
package com.oblatix.statistics;

/**
 * Statistics of one NetSDK (LAN) preview stream request.
 */
public class NetSDKPreviewStatistics extends BaseStreamStatistics {

    public NetSDKPreviewStatistics() {
        super("app_video_preview_netsdk");
    }
}
