/* Stand-in for the CAS client SDK struct of the same name (no vendor library is available): plain fields the app reads and writes. */
package com.hik.CASClient;

public class ST_FINDFILE_V17 {
    public String szFileName = "";
    public String szStartTime = "";
    public String szStopTime = "";
    public int iFileSize;
    public int iFileType;
    public int iIsCrypt;
    public String szCheckSum = "";
}
