/* Stand-in for the CAS client SDK struct of the same name (no vendor library is available): plain fields the app reads and writes. */
package com.hik.CASClient;

public class ST_CLOUDFILE_INFO {
    public int iFileType;
    public int iFrontType;
    public String szFileID = "";
    public String szFileName = "";
    public String szTimestamp = "";
    public String szAuthorization = "";
    public String szClientSession = "";
}
