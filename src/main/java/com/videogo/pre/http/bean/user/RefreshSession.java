/*
 * A pair of session id strings: the current one and its refreshed form.
 */
package com.videogo.pre.http.bean.user;

public class RefreshSession {
    /**
     * sessionId
     */
    public String sessionId;

    /**
     * 刷新的sessionId
     */
    public String refreshSessionId;
}
