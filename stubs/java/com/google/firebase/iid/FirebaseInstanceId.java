// Stand-in for the Firebase instance-id client (com.google.firebase.iid.FirebaseInstanceId). No
// Firebase service is reachable here, so this client issues the push token itself: a random one,
// made on first use and kept for the process, as Firebase keeps one per app install.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Returns this install's push token, issuing it on first use. */
    public synchronized String getToken() {
        // The token is never null here, unlike Firebase, whose getToken returns null until a token
        // has been fetched.
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
