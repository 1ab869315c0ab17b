/* Stand-in for the stream client SDK class of the same name (no vendor library is available): plain fields the app fills. */
package com.oblatix.stream;

public class UploadVoiceParam {
    public String szServerIP = "";
    public int iServerPort;
    public String szFileID = "";
    public String szFileName = "";
    public String szTimestamp = "";
    public String szClientSession = "";
    public String szAuthorization = "";
    public int iFileType;
    public int iFrontType;
}
