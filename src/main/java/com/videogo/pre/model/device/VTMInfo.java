/*
 * Read-only stream-server settings filled by the parser. Unset ints read 0, so a missing
 * forceStreamType reads as none.
 */
package com.videogo.pre.model.device;

/**
 * Stream-server (VTM) settings of a camera; forceStreamType tells the player which stream type
 * the server requires (0 none).
 */
public class VTMInfo {

    private String domain;
    private int port;
    private int forceStreamType;

    public String getDomain() {
        return domain;
    }

    public int getPort() {
        return port;
    }

    public int getForceStreamType() {
        return forceStreamType;
    }
}
