/*
 * Checked error built from a device result code alone; for code 5 the message reads "video
 * intercom error:5".
 */
package com.videogo.exception;

/**
 * Error from a video intercom (door station) command: the device's result code.
 */
public class VideoIntercomException extends BaseException {
    private static final long serialVersionUID = 1L;

    public VideoIntercomException(int errorCode) {
        super("video intercom error:" + errorCode, errorCode);
    }
}
