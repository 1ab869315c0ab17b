package com.oblatix.playback.core;

/**
 * With video status
 */
public enum PlaybackStatus {
    /**
     * Set by PlaybackHandler as events arrive; ENCRY follows a password error.
     */
    STOP,     //Stop
    PLAY,     //Play
    PLAYING,  //Playing
    PAUSE,    // Pause
    ENCRY     // Encrypt
}
