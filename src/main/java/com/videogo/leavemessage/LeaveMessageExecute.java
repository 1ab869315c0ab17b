/*
 * Holds the mutable state of one voicemail job that LeaveMediaPlayer and its callbacks share: the
 * item, the notification handler, the file and audio engine that received data goes to, and flags
 * such as playing that end the waiting loops.
 */
package com.videogo.leavemessage;

import android.os.Handler;

import com.oblatix.stream.SystemTransformSim;
import com.hikvision.audio.AudioEngine;

import java.io.FileOutputStream;

public class LeaveMessageExecute {
    public LeaveMessageItem item = null;
    public ILeaveMediaPlayer player = null;
    public FileOutputStream outputStream = null;
    public SystemTransformSim transform = null;
    public Handler handler = null;
    public Object tag = null;
    public int flags;

    public AudioEngine audioEngine = null;
    public long bytesReceived = 0L;
    public boolean playing = false;
    public int chunkCount = 0;
    public boolean sizeReported = false;
    public boolean uploadFinished = false;
    public boolean ended = false;
    public boolean paused = false;
    public String secretKey = null;
}
