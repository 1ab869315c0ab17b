// Stand-in for the Firebase messaging service (com.google.firebase.messaging.FirebaseMessagingService):
// a plain Service that hands each message intent it is started with to the callback for its
// message type.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** The action of a message intent. */
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            // The callbacks run here on the thread that calls onStartCommand, the main thread,
            // unlike Firebase, which calls them on a background thread.
            dispatch(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void dispatch(Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String type = extras.getString("message_type");
        String messageId = extras.getString("google.message_id");
        if (type == null || "gcm".equals(type)) {
            onMessageReceived(new RemoteMessage(extras));
        } else if ("deleted_messages".equals(type)) {
            onDeletedMessages();
        } else if ("send_event".equals(type)) {
            onMessageSent(messageId);
        } else if ("send_error".equals(type)) {
            onSendError(messageId, new SendException(extras.getString("error")));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
