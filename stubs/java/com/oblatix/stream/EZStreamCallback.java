/* Stand-in for the stream client SDK class of the same name (no vendor library is available): plain fields the app fills. */
package com.oblatix.stream;

public interface EZStreamCallback {
    /** Stream data: 1 header, 2 data, 4 pid, 5 proxy key MD5, 6 UDP header, 50 first data, 100 reply. */
    void onDataCallBack(int dataType, byte[] data, int length);

    /** Messages: 1 and 8 errors (arg is the error code), 2 stopped, 3 tokens needed, 5 path switched, 6 retry. */
    void onMessageCallBack(int message, int arg);

    void onStatisticsCallBack(int type, String statistics);
}
