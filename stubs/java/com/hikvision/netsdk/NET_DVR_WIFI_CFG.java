/* Stand-in for the net SDK struct of the same name (no vendor library is available): plain fields the app reads and writes. */
package com.hikvision.netsdk;

public class NET_DVR_WIFI_CFG {
    public byte[] sEssid = new byte[32];
    public int dwMode;
    public int dwSecurity;
    public WEP wep = new WEP();
    public WPA_PSK wpa_psk = new WPA_PSK();
    public ETHERNET struEtherNet = new ETHERNET();

    public static class WEP {
        public int dwAuthentication;
        public int dwKeyLength;
        public int dwKeyType;
        public int dwActive;
        public byte[][] sKeyInfo = new byte[4][33];
    }

    public static class WPA_PSK {
        public int dwKeyLength;
        public byte[] sKeyInfo = new byte[63];
    }

    public static class ETHERNET {
        public byte[] byMACAddr = new byte[6];
    }
}
