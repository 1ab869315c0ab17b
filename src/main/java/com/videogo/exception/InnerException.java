/*
 * Checked error for in-app failures, with three codes from 400000 upward. The one-argument
 * constructor uses 400000 as its code, and any other code can be given.
 */
package com.videogo.exception;

/**
 * Error inside the app (a missing player, a wrong state, a bad parameter).
 */
public class InnerException extends BaseException {
    private static final long serialVersionUID = 1L;

    public static final int INNER_NO_ERROR = 400000;
    public static final int INNER_PLAYER_NULL = 400001;
    public static final int INNER_INPUT_PARAM_ERROR = 400002;

    /**
     * Without a code the error is INNER_NO_ERROR.
     */
    public InnerException(String errorDes) {
        super(errorDes, INNER_NO_ERROR);
    }

    public InnerException(String errorDes, int errorCode) {
        super(errorDes, errorCode);
    }
}
