/* Stand-in for the net SDK struct of the same name (no vendor library is available): plain fields the app reads and writes. */
package com.hikvision.netsdk;

public class NET_DVR_WIFI_CONNECT_STATUS {
    /** 0 not connected, 1 connected, 2 connecting. */
    public byte byCurStatus;
    public int dwErrorCode;
}
