/*
 * Handles FCM callbacks. Only onMessageReceived acts; the other callbacks just log. It reads the
 * id, message, ext and t keys from the data payload and hands them to
 * AndroidpnUtils.handlePushData together with 14.
 */
package com.oblatix.androidpn;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.SendException;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.util.LogUtil;

import java.util.Map;

public class OblatixFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "OblatixFirebaseMessagingService";

    /**
     * Called if the FCM server deletes pending messages.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        LogUtil.verboseLog(TAG, "Received deleted messages notification");
    }

    /**
     * Called after a successful upstream message is sent.
     */
    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        LogUtil.verboseLog(TAG, "onMessageSent() called with: s = [" + s + "]");
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
        // Errors that are not a SendException fall to the default branch.
        switch (e instanceof SendException ? ((SendException) e).getErrorCode() : -1) {
            // Each known SendException code is logged by name.
            case SendException.ERROR_INVALID_PARAMETERS:
                LogUtil.errorLog(TAG, "onSendError() :  e = ERROR_INVALID_PARAMETERS");
                break;
            case SendException.ERROR_TTL_EXCEEDED:
                LogUtil.errorLog(TAG, "onSendError() :  e = ERROR_TTL_EXCEEDED");
                break;
            case SendException.ERROR_TOO_MANY_MESSAGES:
                LogUtil.errorLog(TAG, "onSendError() :  e = ERROR_TOO_MANY_MESSAGES");
                break;
            case SendException.ERROR_SIZE:
                LogUtil.errorLog(TAG, "onSendError() :  e = ERROR_SIZE");
                break;
            case SendException.ERROR_UNKNOWN:
                LogUtil.errorLog(TAG, "onSendError() :  e = ERROR_UNKNOWN");
                break;
            default:
                LogUtil.errorLog(TAG, "onSendError() called with: s = [" + s + "], e = [" + e + "]");
                break;
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A null message is ignored.
        if (remoteMessage == null)
            return;
        LogUtil.infoLog(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LogUtil.infoLog(TAG, "Message Notification title: " + remoteMessage.getNotification().getTitle());
            LogUtil.infoLog(TAG, "Message Notification body: " + remoteMessage.getNotification().getBody());
        }

        LogUtil.infoLog(TAG, "MessageId:" + remoteMessage.getMessageId());
        LogUtil.infoLog(TAG, "SentTime: " + remoteMessage.getSentTime());

        // Check if message contains a data payload
        LogUtil.infoLog(TAG, "Message data payload: " + remoteMessage.getData());
        Map<String, String> data = remoteMessage.getData();
        // A missing or empty data map means nothing is forwarded.
        if (data == null || data.size() == 0) {
            LogUtil.errorLog(TAG, "onMessageReceived: remoteMessage.getData() is empty");
            return;
        }

        // Stays -1 when t is missing or not a number, since parsing null also throws
        // NumberFormatException.
        long noticeReceivedTime = -1L;
        try {
            noticeReceivedTime = Long.parseLong(data.get("t"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Missing keys are passed on as null.
        AndroidpnUtils.handlePushData(this, data.get("id"), data.get("message"),
                data.get("ext"), noticeReceivedTime, 14);
    }

}
