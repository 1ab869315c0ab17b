/*
 * Checked exception base that the app's error types extend. Every constructor leads to the
 * five-argument one, which picks the message: the server text when errorJson is non-empty, else
 * the local description. getMessage returns that choice instead of the superclass message. Only
 * the attached data can change after construction.
 */
package com.videogo.exception;

/**
 * Base of the app's checked errors: an error code, its description and, for server errors, the raw
 * error body, the HTTP status and any data that came with it.
 */
public class BaseException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;
    private final String resultDes;
    private final String errorJson;
    private final int statusCode;
    private Object data;

    public BaseException(int errorCode) {
        this(null, errorCode);
    }

    public BaseException(String errorDes, int errorCode) {
        // Chains with no server text, status 0 and no data.
        this(errorDes, errorCode, null, 0, null);
    }

    public BaseException(String errorDes, int errorCode, String errorJson) {
        this(errorDes, errorCode, errorJson, 0, null);
    }

    /**
     * resultCode is the code that the sender returned before it was mapped to errorCode.
     */
    public BaseException(String errorDes, int errorCode, int resultCode) {
        // The result code is stored in statusCode, so getStatusCode returns it.
        this(errorDes, errorCode, null, resultCode, null);
    }

    public BaseException(String errorDes, int errorCode, String errorJson, int statusCode) {
        this(errorDes, errorCode, errorJson, statusCode, null);
    }

    /**
     * errorJson: what the server said of the error (its resultDes or message), which getResultDes
     * hands on when the server said something.
     */
    public BaseException(String errorDes, int errorCode, String errorJson, int statusCode, Object data) {
        // super keeps errorDes, but getMessage is overridden below, so that text is reached only
        // through super.getMessage.
        super(errorDes);
        this.errorCode = errorCode;
        // For example, errorDes "timeout" with an empty errorJson gives "timeout"; with errorJson
        // "device offline" it gives "device offline".
        this.resultDes = errorJson != null && !errorJson.isEmpty() ? errorJson : errorDes;
        this.errorJson = errorJson;
        this.statusCode = statusCode;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getResultDes() {
        return resultDes;
    }

    public String getErrorJson() {
        return errorJson;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The data that came with the error (for example the device that a search found).
     */
    public Object getObject() {
        return data;
    }

    public void setObject(Object object) {
        this.data = object;
    }

    @Override
    public String getMessage() {
        // Throwable's toString and getLocalizedMessage go through getMessage, so they show this
        // text too.
        return resultDes;
    }
}
