/*
 * Checked error for app-side input checks, passing description and code straight to BaseException,
 * so getMessage returns the description.
 */
package com.videogo.exception;

/**
 * Error from checks of the app's own input: a description and an error code.
 */
public class ExtraException extends BaseException {
    private static final long serialVersionUID = 1L;

    public ExtraException(String errorDes, int errorCode) {
        super(errorDes, errorCode);
    }
}
