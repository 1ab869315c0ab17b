/*
 * Checked error for failed CAS client calls; the code is used as given, and callers here pass
 * 380000 plus the CAS client's last error.
 */
package com.videogo.exception;

/**
 * Error from the stream client (CAS) calls: a description and an error code.
 */
public class CASClientSDKException extends BaseException {
    private static final long serialVersionUID = 1L;

    public CASClientSDKException(String errorDes, int errorCode) {
        super(errorDes, errorCode);
    }
}
