/*
 * Mutable record that searchFile fills field by field; either time may be null, and the time bar
 * skips such files.
 */
package com.videogo.remoteplayback;

import java.util.Calendar;

/**
 * One recording on a device's storage card: its name, size, kind (1 a timed recording, others an
 * alarm recording), start and stop time, and whether it is encrypted with the checksum of its key.
 */
public class RemoteFileInfo {
    public String fileName;
    public int fileSize;
    public int fileType;
    public Calendar startTime;
    public Calendar stopTime;
    public int crypt;
    public String keyChecksum;
}
