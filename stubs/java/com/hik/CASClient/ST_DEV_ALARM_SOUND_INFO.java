/* Stand-in for the CAS client SDK struct of the same name (no vendor library is available): plain fields the app reads and writes. */
package com.hik.CASClient;

public class ST_DEV_ALARM_SOUND_INFO {
    public int iEnable;
    public int iSoundType;
    public String szRes = "";
}
