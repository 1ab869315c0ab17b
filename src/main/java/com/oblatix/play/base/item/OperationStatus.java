/*
 * Lists the states an operation can be in, and INIT is the default in OperationInfo.
 */
package com.oblatix.play.base.item;

/**
 * 操作状态
 */

public enum OperationStatus {
    INIT,
    REQUESTING,
    OPERATING,
    FAIL,
    STOPPING,
    STOPPED,
    DISABLE,
    NOT_SUPPORT;

    OperationStatus() {
    }
}
