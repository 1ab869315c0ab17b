/* Stand-in for the CAS client SDK struct of the same name (no vendor library is available): plain fields the app reads and writes. */
package com.hik.CASClient;

public class ST_SEARCH_RECORD_INFO {
    public String szDevSerial = "";
    public int iChannelNo;
    public int iRecordType;
    public int iSearchType;
    public int iYear;
    public int iMonth;
    public String szStartTime = "";
    public String szStopTime = "";
    public String szRes = "";
}
