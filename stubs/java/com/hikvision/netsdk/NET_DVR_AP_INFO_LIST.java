/* Stand-in for the net SDK struct of the same name (no vendor library is available): plain fields the app reads and writes. */
package com.hikvision.netsdk;

public class NET_DVR_AP_INFO_LIST {
    public int dwCount;
    public NET_DVR_AP_INFO[] struApInfo = new NET_DVR_AP_INFO[20];

    public NET_DVR_AP_INFO_LIST() {
        for (int i = 0; i < struApInfo.length; i++) {
            struApInfo[i] = new NET_DVR_AP_INFO();
        }
    }
}
