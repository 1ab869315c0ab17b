/*
 * Five player modes; a data holder fixes one at construction and returns it from getPlayerMode.
 */
package com.oblatix.play.base.operation;

public enum PlayerMode {
    LAN_ONLY,
    CLOUD_ONLY,
    EXPERIENCE_ONLY,
    LAN_CLOUD_MIX,
    ZERO_CHANNEL;
}
