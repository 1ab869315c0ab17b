/*
 * Read-only record of one socket switch event; both fields stay 0 unless the parser fills them.
 */
package com.videogo.pre.http.bean.device;

/**
 * One switch event of a smart socket: when it happened (ms since the epoch) and the new state
 * (1 on, 0 off).
 */
public class SocketLogItem {

    private long time;
    private int value;

    public long getTime() {
        return time;
    }

    public int getValue() {
        return value;
    }
}
