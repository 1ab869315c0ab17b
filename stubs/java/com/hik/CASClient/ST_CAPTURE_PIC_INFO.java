/* Stand-in for the CAS client SDK struct of the same name (no vendor library is available): plain fields the app reads and writes. */
package com.hik.CASClient;

public class ST_CAPTURE_PIC_INFO {
    public int iChannel;
    public int iQuality;
    public int iResolution;
    public String szType = "JPEG";
    public String szPmsAddr = "";
    public int iPmsPort;
    public boolean bEncrypted;
}
