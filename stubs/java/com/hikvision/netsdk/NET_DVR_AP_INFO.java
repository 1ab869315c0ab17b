/* Stand-in for the net SDK struct of the same name (no vendor library is available): plain fields the app reads and writes. */
package com.hikvision.netsdk;

public class NET_DVR_AP_INFO {
    public byte[] sSsid = new byte[32];
    public int dwMode;
    public int dwSecurity;
    public int dwChannel;
    public int dwSignalStrength;
    public int dwSpeed;
}
