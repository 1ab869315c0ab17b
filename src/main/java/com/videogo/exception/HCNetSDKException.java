/*
 * Checked error for net SDK failures; description and code go unchanged to BaseException, with no
 * server text or status.
 */
package com.videogo.exception;

/**
 * Error from the device network SDK calls: a description and an error code.
 */
public class HCNetSDKException extends BaseException {
    private static final long serialVersionUID = 1L;

    public HCNetSDKException(String errorDes, int errorCode) {
        super(errorDes, errorCode);
    }
}
