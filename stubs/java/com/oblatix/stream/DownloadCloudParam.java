/* Stand-in for the stream client SDK class of the same name (no vendor library is available): plain fields the app fills. */
package com.oblatix.stream;

public class DownloadCloudParam {
    public String szServerIP = "";
    public int iServerPort;
    public String szCamera = "";
    public String szFileID = "";
    public String szBeginTime = "";
    public String szEndTime = "";
    public String szClientSession = "";
    public String szAuthorization = "";
    public String szTicketToken = "";
    public int iFileType;
    public int iFrontType;
    public int iPlayType;
    public int iStreamType;
    public int iStreamTimeOut;
}
