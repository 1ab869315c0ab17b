/*
 * Lists the playback states that a data holder stores through setPlayStatus.
 */
package com.oblatix.play.base.item;

public enum PlayStatus {
    STATUS_INIT,
    STATUS_START,
    STATUS_STOP,
    STATUS_PLAY,
    STATUS_PAUSE,
    STATUS_ENCRYPT,
    STATUS_FAIL;

    PlayStatus() {
    }

}
