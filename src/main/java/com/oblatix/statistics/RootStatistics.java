/*
 * A session's root record together with its stream records, one list per kind. Callers fill the
 * public lists; getAllSubStatisticeJson walks them to make the report entries, while the root's
 * own JSON holds only the header fields. The lists and mSeq are transient, so they never appear in
 * the root JSON. Each session gets a fresh random uuid at construction, and the stream records
 * carry it in their own uuid field.
 */
package com.oblatix.statistics;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The statistics of one play session: its uuid, start time and result, which route first showed
 * a picture and which was used last, and the records of each stream request (one list per kind).
 * The play report sends {@link #getRootStaticJson()} as its header and
 * {@link #getAllSubStatisticeJson()} as its entries.
 */
public class RootStatistics extends BaseStatistics {

    /** Time play was first asked for (ms), -1 until then. */
    @SerializedName("start_st")
    public long start_st = -1;

    /** Result of the session: -2 until a picture shows (then 0) or an error is set. */
    @SerializedName("r")
    public int r = -2;

    /** The route (via) of the first stream that showed a picture, -1 for none. */
    @SerializedName("fvia")
    public int mFirstVIA_OK = -1;

    /** First data time of that stream and the time its picture showed. */
    @SerializedName("fst")
    public long mFirstStreamTime;

    @SerializedName("dt")
    public long mDisplayTime;

    /** The route of the last stream. */
    @SerializedName("lvia")
    public int mLastVIA = -1;

    /** Sequence number of the next record. Not sent. */
    public transient int mSeq;

    /**
     * Each of the nine lists holds one record kind, and callers add to them directly; the kind
     * therefore fixes where a record lands in the report order.
     */
    public transient ArrayList<DirectPreviewStatistics> mDirectPreviewStatisticsList = new ArrayList<>();
    public transient ArrayList<PrivateStreamPreviewStatistics> mPrivateStreamPreviewStatisticsList = new ArrayList<>();
    public transient ArrayList<P2PPreviewStatistics> mP2PPreviewStatisticsList = new ArrayList<>();
    public transient ArrayList<NetSDKPreviewStatistics> mNetSDKPreviewStatisticsList = new ArrayList<>();
    public transient ArrayList<DirectPlaybackStatistics> mDirectPlaybackStatisticsList = new ArrayList<>();
    public transient ArrayList<CloudPlaybackStatistics> mCloudPlaybackStatisticsList = new ArrayList<>();
    public transient ArrayList<PrivateStreamPlaybackStatistics> mPrivateStreamPlaybackStatisticsList = new ArrayList<>();
    public transient ArrayList<NetSDKPlaybackStatistics> mNetSDKPlaybackStatisticsList = new ArrayList<>();
    public transient ArrayList<P2PPlaybackStatistics> mP2PPlaybackStatisticsList = new ArrayList<>();

    public RootStatistics() {
        super("app_video_play_root");
        // A new uuid is made for every instance. When Gson reads a RootStatistics, it replaces
        // this uuid with the JSON value if that value is present.
        uuid = UUID.randomUUID().toString();
    }

    public String getRootStaticJson() {
        // Same as toJson: the transient lists are left out, so the header carries only the session
        // fields.
        return toJson();
    }

    /**
     * The JSON of every stream record of the session, preview kinds first, then playback kinds.
     */
    public ArrayList<String> getAllSubStatisticeJson() {
        // The order of these calls sets the entry order: preview kinds before playback kinds, and
        // within a kind the list's own order.
        ArrayList<String> jsons = new ArrayList<>();
        addJsons(jsons, mDirectPreviewStatisticsList);
        addJsons(jsons, mPrivateStreamPreviewStatisticsList);
        addJsons(jsons, mP2PPreviewStatisticsList);
        addJsons(jsons, mNetSDKPreviewStatisticsList);
        addJsons(jsons, mDirectPlaybackStatisticsList);
        addJsons(jsons, mCloudPlaybackStatisticsList);
        addJsons(jsons, mPrivateStreamPlaybackStatisticsList);
        addJsons(jsons, mNetSDKPlaybackStatisticsList);
        addJsons(jsons, mP2PPlaybackStatisticsList);
        return jsons;
    }

    private static void addJsons(List<String> jsons, List<? extends BaseStatistics> list) {
        // The loop runs over a copy, so a record added to the list while the JSON is written does
        // not disturb it.
        for (BaseStatistics statistics : new ArrayList<>(list)) {
            jsons.add(statistics.toJson());
        }
    }
}
