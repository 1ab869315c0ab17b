/*
 * Fixes systemName to the cloud playback kind and adds the op field; Gson can still build it
 * through the public no-argument constructor.
 */
package com.oblatix.statistics;

import com.google.gson.annotations.SerializedName;

/**
 * Statistics of one cloud playback stream request.
 */
public class CloudPlaybackStatistics extends BaseStreamStatistics {

    /** The cloud playback operation (EZMediaPlayer.EZCloudPlaybackOp); 5 marks a resume after an error. */
    @SerializedName("op")
    public int op;

    public CloudPlaybackStatistics() {
        super("app_video_playback_cloud");
    }
}
