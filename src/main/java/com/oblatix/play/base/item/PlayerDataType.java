/*
 * Tags the kind of player data source stored in OperationInfo and in data holders.
 */
package com.oblatix.play.base.item;

public enum PlayerDataType {
    NORMAL, EXPERIENCE, LAN
}
