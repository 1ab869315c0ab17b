/*
 * Shared layout of every stream request record; subclasses only fix systemName and, for some
 * kinds, add fields. All fields are public and set directly. Each @SerializedName value is the key
 * written to the JSON, so renaming a Java field leaves the report unchanged, while changing a key
 * changes it. Numeric fields start at 0 unless set, and the transient done flag never appears in
 * the JSON.
 */
package com.oblatix.statistics;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One stream request of a play session: the times the stream client reports (request start and
 * end), and what the player adds when the stream ends: first and last data times, flow, the
 * derived delays, the result and the share of lagging play time.
 */
public class BaseStreamStatistics extends BaseStatistics {

    /** Order of the record within its session (RootStatistics.mSeq). */
    @SerializedName("seq")
    public int seq;

    /** Request start and end times (ms), from the stream client. */
    @SerializedName("_startTime")
    public long _startTime;

    /**
     * Paired with _startTime, so the difference between the two is the request's length in ms.
     */
    @SerializedName("_endTime")
    public long _endTime;

    /** How the stream was reached, from the stream client. */
    @SerializedName("via")
    public int via;

    /** First and last stream data times. */
    @SerializedName("sbt")
    public long sbt;

    @SerializedName("sst")
    public long sst;

    /** Data received, in KB. */
    @SerializedName("flow")
    public long flow;

    /** Request time, header time, first frame decode, first data and total time to display (ms), -1 when not measured. */
    @SerializedName("b")
    public int b;

    @SerializedName("c")
    public int c;

    @SerializedName("d")
    public int d;

    @SerializedName("e")
    public int e;

    @SerializedName("t")
    public int t;

    /** Result of the stream: 0 for success, an error code otherwise. */
    @SerializedName("r")
    public int r;

    /** Error met after display (decoding or stream loss), 0 for none. */
    @SerializedName("decd")
    public int decd;

    /** Share of play time spent in slight, middle and serious display delay. */
    @SerializedName("delaySlight")
    public float delaySlight;

    @SerializedName("delayMiddle")
    public float delayMiddle;

    @SerializedName("delaySerious")
    public float delaySerious;

    /** Set once the record is closed, so it is closed only once. Not sent. */
    public transient AtomicBoolean __isDone = new AtomicBoolean(false);

    /**
     * Gson uses this public no-argument constructor, and systemName then takes whatever the JSON
     * gives.
     */
    public BaseStreamStatistics() {
    }

    /**
     * Used by subclasses to fix their record kind.
     */
    BaseStreamStatistics(String systemName) {
        super(systemName);
    }
}
