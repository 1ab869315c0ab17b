// Stand-in for the Firebase instance-id client (com.google.firebase.iid.FirebaseInstanceId). No
// Firebase service is reachable here, so no token is ever issued and getToken answers null.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** The push token; nothing issues one without the Firebase service. */
    private volatile String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Returns the current push token, or null when none has been issued. */
    public String getToken() {
        return token;
    }
}
