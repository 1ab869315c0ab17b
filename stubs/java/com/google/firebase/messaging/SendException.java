// Stand-in for the Firebase upstream send error (com.google.firebase.messaging.SendException): maps
// the error string of a send-error event to its code.
package com.google.firebase.messaging;

public class SendException extends Exception {

    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_INVALID_PARAMETERS = 1;
    public static final int ERROR_SIZE = 2;
    public static final int ERROR_TTL_EXCEEDED = 3;
    public static final int ERROR_TOO_MANY_MESSAGES = 4;

    private final int errorCode;

    public SendException(String error) {
        super(error);
        this.errorCode = codeOf(error);
    }

    public int getErrorCode() {
        return errorCode;
    }

    private static int codeOf(String error) {
        if (error == null) {
            return ERROR_UNKNOWN;
        }
        switch (error.toLowerCase(java.util.Locale.US)) {
            case "invalid_parameters":
            case "missing_to":
                return ERROR_INVALID_PARAMETERS;
            case "messagetoobig":
                return ERROR_SIZE;
            case "service_not_available":
                return ERROR_TTL_EXCEEDED;
            case "toomanymessages":
                return ERROR_TOO_MANY_MESSAGES;
            default:
                return ERROR_UNKNOWN;
        }
    }
}
