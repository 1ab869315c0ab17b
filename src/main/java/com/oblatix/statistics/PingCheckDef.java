/*
 * Holds only constants and the request type, and the private constructor keeps the class from
 * being instantiated. PingImp reads all three limits, so changing them changes how many probes
 * run, how long each may block and how often one host is checked again. With 4 probes of up to
 * 1000 ms each, one check can hold PingImp's thread about 4 seconds after the name lookup.
 */
package com.oblatix.statistics;

/**
 * What a network check after a stream error is made of: the request the player files
 * (PingImp.addPingTask) and the limits of the check.
 */
public final class PingCheckDef {

    /** Probes sent to the host per check. */
    public static final int PING_COUNT = 4;

    /** Time allowed for one probe (ms). */
    public static final int PING_TIMEOUT_MS = 1000;

    /** A host already checked within this time (ms) is not checked again. */
    public static final long SAME_HOST_INTERVAL_MS = 60 * 1000L;

    private PingCheckDef() {
    }

    /**
     * One check: the relay host the stream failed on, with the session and error it is about.
     */
    public static class PingCheckReq {
        /** The play session (RootStatistics.uuid). */
        public String uuid;
        /** When the error happened (ms). */
        public long eventTime;
        /** The relay (VTM) host, optionally with ":port". */
        public String vtmHost;
        /** The stream error that led to the check. */
        public int errCode;
    }
}
