/* Stand-in for the CAS client SDK struct of the same name (no vendor library is available): plain fields the app reads and writes. */
package com.hik.CASClient;

public class ST_STORAGE_STATUS {
    public int szStorageIndex;
    public int szStorageType;
    public String szStatus = "";
    public int nCapacity;
    public int nFormatingRate;
}
