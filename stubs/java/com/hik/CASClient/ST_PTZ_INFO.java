/* Stand-in for the CAS client SDK struct of the same name (no vendor library is available): plain fields the app reads and writes. */
package com.hik.CASClient;

public class ST_PTZ_INFO {
    public int iChannel;
    public String szCommand = "";
    public String szAction = "";
    public int iSpeed;
    public int iPresetIndex;
}
