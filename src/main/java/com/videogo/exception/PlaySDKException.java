/*
 * Checked error for play SDK failures, forwarding description and code unchanged to BaseException.
 */
package com.videogo.exception;

/**
 * Error from the play SDK calls: a description and an error code.
 */
public class PlaySDKException extends BaseException {
    private static final long serialVersionUID = 1L;

    public PlaySDKException(String errorDes, int errorCode) {
        super(errorDes, errorCode);
    }
}
