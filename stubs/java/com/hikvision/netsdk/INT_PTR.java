/* Stand-in for the net SDK struct of the same name (no vendor library is available): plain fields the app reads and writes. */
package com.hikvision.netsdk;

public class INT_PTR {
    public int iValue;
}
