/*
 * Adds the relay and UDP transport fields to the shared stream record; Gson fills them in from the
 * JSON it reads.
 */
package com.oblatix.statistics;

import com.google.gson.annotations.SerializedName;

/**
 * Statistics of one relayed (private stream) preview request, with the relay's stream id and the
 * UDP transport figures.
 */
public class PrivateStreamPreviewStatistics extends BaseStreamStatistics {

    /** Stream type; 6 when the stream was forced through the relay. */
    @SerializedName("type")
    public int type;

    /** The relay's id for the stream. */
    @SerializedName("pid")
    public String pid;

    /** 1 when the stream went over a UDP address. */
    @SerializedName("udpFlag")
    public int udpFlag;

    /**
     * The UDP figures start at -1, so a stream that never set them sends -1, while the shared
     * fields start at 0.
     */
    @SerializedName("firstTransDelay")
    public int firstTransDelay = -1;

    @SerializedName("lagTimes")
    public int lagTimes = -1;

    @SerializedName("maxDelay")
    public int maxDelay = -1;

    @SerializedName("freqDelay")
    public int freqDelay = -1;

    @SerializedName("maxLossPacketRate")
    public int maxLossPacketRate = -1;

    @SerializedName("freqLossPacketRate")
    public int freqLossPacketRate = -1;

    /**
     * Gson calls this constructor and then sets only the keys present, so the -1 defaults hold for
     * any key the JSON lacks.
     */
    public PrivateStreamPreviewStatistics() {
        super("app_video_preview_private_stream");
    }
}
